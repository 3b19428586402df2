/* Stand-in for the Baidu ride/walk navigation's RouteGuideKind (not served by any registry): the kinds
   of guide point on a route; g.a takes a kind by its index. */
package com.baidu.mapapi.bikenavi.model;

public enum RouteGuideKind {
    STRAIGHT, TURN_LEFT, TURN_RIGHT, TURN_BACK, DESTINATION
}
