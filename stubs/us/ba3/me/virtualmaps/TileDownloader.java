// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): fetches a streamed map's tiles
// from its URL templates into the cache folder when the engine asks for them. The stand-in engine asks for
// none (it draws nothing), so this only keeps its settings.
package us.ba3.me.virtualmaps;

import java.io.File;

public class TileDownloader {
    final File cacheDir;
    final String mapName;
    final String centerTemplate;

    public TileDownloader(File cacheDir, String mapName, String centerTemplate, String northOffsetTemplate,
                          String southOffsetTemplate, String subdomains, boolean useCache, boolean useAlpha) {
        this.cacheDir = cacheDir;
        this.mapName = mapName;
        this.centerTemplate = centerTemplate;
    }
}
