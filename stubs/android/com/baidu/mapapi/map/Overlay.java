/* Stand-in for the Baidu map SDK's Overlay (not served by any registry): something put on a map. */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
