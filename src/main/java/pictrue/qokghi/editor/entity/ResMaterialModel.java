/*
 * Supplies the resource-id pairs and labels for the special-effects picker. Each ResMaterialModel
 * holds a small and a big drawable id, fixed at construction, and a title that can be changed
 * later. The nested Companion builds the whole catalogue in one call, so the list's order is the
 * order in which callers get the entries.
 */
package pictrue.qokghi.editor.entity;

import com.gmnzpni.haugieo.ahao.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ResMaterialModel {
    public static final Companion Companion = new Companion();
    /**
     * Resource ids are final, so only the title can change once an instance exists.
     */
    private final int bigIcon;
    private final int smallIcon;
    /**
     * Never null: it starts as "" and every other path that assigns it rejects null through
     * checkNotNullParameter.
     */
    private String title;

    /**
     * Leaves the title empty. The three-argument constructor chains here first and then overwrites
     * the title.
     */
    public ResMaterialModel(int smallIcon, int bigIcon) {
        this.smallIcon = smallIcon;
        this.bigIcon = bigIcon;
        this.title = "";
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds a new 27-entry list on each call (indices 00 through 26), so changing one result
         * does not affect the next. Only the first entry reuses its small id s00 as its big icon.
         * Every other entry pairs sNN with bNN, for example s05 with b05.
         */
        public static ArrayList<ResMaterialModel> loadSpecialEffects() {
            return CollectionsKt.arrayListOf(new ResMaterialModel(R.mipmap.ic_special_effects_s00, R.mipmap.ic_special_effects_s00, "原图"), new ResMaterialModel(R.mipmap.ic_special_effects_s01, R.mipmap.ic_special_effects_b01, "XX01"), new ResMaterialModel(R.mipmap.ic_special_effects_s02, R.mipmap.ic_special_effects_b02, "XX02"), new ResMaterialModel(R.mipmap.ic_special_effects_s03, R.mipmap.ic_special_effects_b03, "XX03"), new ResMaterialModel(R.mipmap.ic_special_effects_s04, R.mipmap.ic_special_effects_b04, "XX04"), new ResMaterialModel(R.mipmap.ic_special_effects_s05, R.mipmap.ic_special_effects_b05, "XX05"), new ResMaterialModel(R.mipmap.ic_special_effects_s06, R.mipmap.ic_special_effects_b06, "XX06"), new ResMaterialModel(R.mipmap.ic_special_effects_s07, R.mipmap.ic_special_effects_b07, "XX07"), new ResMaterialModel(R.mipmap.ic_special_effects_s08, R.mipmap.ic_special_effects_b08, "YK01"), new ResMaterialModel(R.mipmap.ic_special_effects_s09, R.mipmap.ic_special_effects_b09, "YK02"), new ResMaterialModel(R.mipmap.ic_special_effects_s10, R.mipmap.ic_special_effects_b10, "YK03"), new ResMaterialModel(R.mipmap.ic_special_effects_s11, R.mipmap.ic_special_effects_b11, "YK04"), new ResMaterialModel(R.mipmap.ic_special_effects_s12, R.mipmap.ic_special_effects_b12, "YK05"), new ResMaterialModel(R.mipmap.ic_special_effects_s13, R.mipmap.ic_special_effects_b13, "YK06"), new ResMaterialModel(R.mipmap.ic_special_effects_s14, R.mipmap.ic_special_effects_b14, "YK07"), new ResMaterialModel(R.mipmap.ic_special_effects_s15, R.mipmap.ic_special_effects_b15, "LT01"), new ResMaterialModel(R.mipmap.ic_special_effects_s16, R.mipmap.ic_special_effects_b16, "LT02"), new ResMaterialModel(R.mipmap.ic_special_effects_s17, R.mipmap.ic_special_effects_b17, "LT03"), new ResMaterialModel(R.mipmap.ic_special_effects_s18, R.mipmap.ic_special_effects_b18, "LT04"), new ResMaterialModel(R.mipmap.ic_special_effects_s19, R.mipmap.ic_special_effects_b19, "LT05"), new ResMaterialModel(R.mipmap.ic_special_effects_s20, R.mipmap.ic_special_effects_b20, "LT06"), new ResMaterialModel(R.mipmap.ic_special_effects_s21, R.mipmap.ic_special_effects_b21, "LT07"), new ResMaterialModel(R.mipmap.ic_special_effects_s22, R.mipmap.ic_special_effects_b22, "YH01"), new ResMaterialModel(R.mipmap.ic_special_effects_s23, R.mipmap.ic_special_effects_b23, "YH02"), new ResMaterialModel(R.mipmap.ic_special_effects_s24, R.mipmap.ic_special_effects_b24, "YH03"), new ResMaterialModel(R.mipmap.ic_special_effects_s25, R.mipmap.ic_special_effects_b25, "YH04"), new ResMaterialModel(R.mipmap.ic_special_effects_s26, R.mipmap.ic_special_effects_b26, "YH05"));
        }
    }

    public ResMaterialModel(int smallIcon, int bigIcon, String title) {
        this(smallIcon, bigIcon);
        // The check runs after the chained constructor has already stored "", so a null title
        // throws before replacing it.
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
    }

    public final int getBigIcon() {
        return this.bigIcon;
    }

    public final int getSmallIcon() {
        return this.smallIcon;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        // The setter applies the same non-null rule, reporting "<set-?>" as the parameter name on
        // failure.
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }
}
