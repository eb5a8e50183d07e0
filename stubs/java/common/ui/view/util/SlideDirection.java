// Stand-in for the UI library's SlideDirection (not served): the direction a panel slides in.
package common.ui.view.util;

public enum SlideDirection {
    BOTTOM_TO_TOP,
    TOP_TO_BOTTOM
}
