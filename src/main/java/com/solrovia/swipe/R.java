package com.solrovia.swipe;

public final class R {
  public static final class attr {
    public static final int sml_autoCloseEnabled = 2130969768;

    public static final int sml_childType = 2130969769;

    public static final int sml_dragEdge = 2130969770;

    public static final int sml_dragPadding = 2130969771;

    public static final int sml_dragParallax = 2130969772;

    public static final int sml_showMode = 2130969773;

    public static final int sml_strictInterceptEnabled = 2130969774;

    public static final int sml_swipeEnabled = 2130969775;

    private attr() {
    }
  }

  public static final class id {
    public static final int content = 2131362064;

    public static final int lay_down = 2131362588;

    public static final int left = 2131362593;

    public static final int menu = 2131362744;

    public static final int pull_out = 2131362896;

    public static final int right = 2131362953;

    private id() {
    }
  }

  public static final class styleable {
    public static final int[] SwipeMenuLayout = {
        2130969768, 2130969774, 2130969775
    };

    public static final int[] SwipeMenuLayout_Layout = {
        2130969769, 2130969770, 2130969771, 2130969772, 2130969773
    };

    public static final int SwipeMenuLayout_Layout_sml_childType = 0;

    public static final int SwipeMenuLayout_Layout_sml_dragEdge = 1;

    public static final int SwipeMenuLayout_Layout_sml_dragPadding = 2;

    public static final int SwipeMenuLayout_Layout_sml_dragParallax = 3;

    public static final int SwipeMenuLayout_Layout_sml_showMode = 4;

    public static final int SwipeMenuLayout_sml_autoCloseEnabled = 0;

    public static final int SwipeMenuLayout_sml_strictInterceptEnabled = 1;

    public static final int SwipeMenuLayout_sml_swipeEnabled = 2;

    private styleable() {
    }
  }
}
