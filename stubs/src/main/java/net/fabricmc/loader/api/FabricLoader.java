// Stand-in for Fabric Loader, not part of the mod: the config folder lies in the game directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Paths.get(".");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Set by the stand-in client from --gameDir. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
