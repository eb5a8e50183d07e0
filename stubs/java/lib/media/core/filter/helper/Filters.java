package lib.media.core.filter.helper;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

/** Stand-in for the media library's filter list: no filter first, then the picture filters. */
public class Filters {
    public static final MagicFilterType[] filters = {MagicFilterType.NONE, MagicFilterType.WARM,
            MagicFilterType.COOL, MagicFilterType.SEPIA, MagicFilterType.GRAY, MagicFilterType.VIVID,
            MagicFilterType.FADE, MagicFilterType.INVERT};
}
