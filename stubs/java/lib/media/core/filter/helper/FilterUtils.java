/*
 * Maps each filter type to a thumbnail drawable and display name; types without a case get the
 * no-filter entries.
 */
package lib.media.core.filter.helper;

import com.zero.magicshow.R;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

/** Stand-in for the media library's filter helper: a thumbnail and a name for each filter. */
public class FilterUtils {

    public static int getIconRes(MagicFilterType type) {
        switch (type) {
            case WARM: return R.drawable.filter_warm;
            case COOL: return R.drawable.filter_cool;
            case SEPIA: return R.drawable.filter_sepia;
            case GRAY: return R.drawable.filter_gray;
            case VIVID: return R.drawable.filter_vivid;
            case FADE: return R.drawable.filter_fade;
            case INVERT: return R.drawable.filter_invert;
            default: return R.drawable.filter_none;
        }
    }

    public static CharSequence getName(MagicFilterType type) {
        switch (type) {
            case WARM: return "暖色";
            case COOL: return "冷色";
            case SEPIA: return "怀旧";
            case GRAY: return "黑白";
            case VIVID: return "鲜艳";
            case FADE: return "褪色";
            case INVERT: return "反色";
            default: return "原图";
        }
    }
}
