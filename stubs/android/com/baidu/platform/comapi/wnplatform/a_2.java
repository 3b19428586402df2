/* Stand-in for the walk/ride navigation platform's state (com.baidu.platform.comapi.wnplatform; not
   served by any registry): only the route type g.b reads. This app plans no walk route itself; the type
   stays 2, a route through numbered points, so g.b shows each point's number. */
package com.baidu.platform.comapi.wnplatform;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final int routeType = 2;

    public static a_2 a() {
        return INSTANCE;
    }

    public int c() {
        return routeType;
    }
}
