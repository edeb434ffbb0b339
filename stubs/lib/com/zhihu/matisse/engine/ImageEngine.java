/* Stand-in for Matisse (com.zhihu.matisse): ImageEngine. The system picker draws its own thumbnails, so nothing
 * calls an engine here: this is a marker for the engine object this SDK passes to imageEngine(...). */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
