/*
 * Builds lists of icon pairs for the mask, sticker-category and sticker pickers. Mask shapes and
 * category tabs are rebuilt on each call from fixed mipmap ids. The four numbered sticker sets are
 * looked up by name through the app's Resources, then cached in static lists that are shared by
 * all callers. The outer class's static getters only forward to the Companion.
 */
package pictrue.qokghi.editor.entity;

import android.content.res.Resources;

import com.gmnzpni.haugieo.ahao.R;

import java.util.ArrayList;

import pictrue.qokghi.editor.App;

public final class StickerModel {
    public static final Companion Companion = new Companion();
    /**
     * Lazily filled caches, one per sticker set. Once filled, each lives for the whole process and
     * is returned by reference.
     */
    private static final ArrayList<StickerModel> stickerModel1 = new ArrayList<>();
    private static final ArrayList<StickerModel> stickerModel2 = new ArrayList<>();
    private static final ArrayList<StickerModel> stickerModel3 = new ArrayList<>();
    private static final ArrayList<StickerModel> stickerModel4 = new ArrayList<>();
    /**
     * For mask and category entries this is a mipmap id. For the numbered sticker sets it is a raw
     * resource id.
     */
    private final int checkIcon;
    private final int icon;

    public StickerModel(int icon, int checkIcon) {
        this.icon = icon;
        this.checkIcon = checkIcon;
    }

    /**
     * Static forwarders, so callers need not go through the Companion field.
     */
    public static final ArrayList<StickerModel> getMaskShapeModel() {
        return Companion.getMaskShapeModel();
    }

    public static final ArrayList<StickerModel> getStickerModel1() {
        return Companion.getStickerModel1();
    }

    public static final ArrayList<StickerModel> getStickerModel2() {
        return Companion.getStickerModel2();
    }

    public static final ArrayList<StickerModel> getStickerModel3() {
        return Companion.getStickerModel3();
    }

    public static final ArrayList<StickerModel> getStickerModel4() {
        return Companion.getStickerModel4();
    }

    public static final ArrayList<StickerModel> getStickerTypeModel() {
        return Companion.getStickerTypeModel();
    }

    public final int getCheckIcon() {
        return this.checkIcon;
    }

    public final int getIcon() {
        return this.icon;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * New list on each call with six entries, each pairing a small mask with its big version.
         */
        public final ArrayList<StickerModel> getMaskShapeModel() {
            ArrayList<StickerModel> arrayList = new ArrayList<>();
            arrayList.add(new StickerModel(R.mipmap.ic_mask01, R.mipmap.ic_mask_big01));
            arrayList.add(new StickerModel(R.mipmap.ic_mask02, R.mipmap.ic_mask_big02));
            arrayList.add(new StickerModel(R.mipmap.ic_mask03, R.mipmap.ic_mask_big03));
            arrayList.add(new StickerModel(R.mipmap.ic_mask04, R.mipmap.ic_mask_big04));
            arrayList.add(new StickerModel(R.mipmap.ic_mask05, R.mipmap.ic_mask_big05));
            arrayList.add(new StickerModel(R.mipmap.ic_mask06, R.mipmap.ic_mask_big06));
            return arrayList;
        }

        /**
         * Fills only while the cache is empty: i runs 1..39, which gives 39 entries. For example,
         * i=5 formats the names tzhmxiao05 and tzhmda05. getIdentifier returns 0 for a name it
         * cannot find, and that entry is still added with id 0. The caller gets the shared cached
         * list, so any change it makes is seen by later callers. Clearing the list makes the next
         * call reload it.
         */
        public final ArrayList<StickerModel> getStickerModel1() {
            if (StickerModel.stickerModel1.isEmpty()) {
                for (int i = 1; i < 40; i++) {
                    Resources resources = App.getInstance().getResources();
                    String iconName = String.format("tzhmxiao%02d", i);
                    int iconId = resources.getIdentifier(iconName, "mipmap", App.getInstance().getPackageName());
                    String rawName = String.format("tzhmda%02d", i);
                    StickerModel.stickerModel1.add(new StickerModel(iconId, resources.getIdentifier(rawName, "raw", App.getInstance().getPackageName())));
                }
            }
            return StickerModel.stickerModel1;
        }

        /**
         * Same lazy fill for the second set. Here i runs 1..37, which gives 37 entries named
         * tzwxxiaoNN and tzwxdaNN.
         */
        public final ArrayList<StickerModel> getStickerModel2() {
            if (StickerModel.stickerModel2.isEmpty()) {
                for (int i = 1; i < 38; i++) {
                    Resources resources = App.getInstance().getResources();
                    String iconName = String.format("tzwxxiao%02d", i);
                    int iconId = resources.getIdentifier(iconName, "mipmap", App.getInstance().getPackageName());
                    String rawName = String.format("tzwxda%02d", i);
                    StickerModel.stickerModel2.add(new StickerModel(iconId, resources.getIdentifier(rawName, "raw", App.getInstance().getPackageName())));
                }
            }
            return StickerModel.stickerModel2;
        }

        /**
         * Third set: i runs 1..23, which gives 23 entries from tzssxiaoNN and tzssdaNN.
         */
        public final ArrayList<StickerModel> getStickerModel3() {
            if (StickerModel.stickerModel3.isEmpty()) {
                for (int i = 1; i < 24; i++) {
                    Resources resources = App.getInstance().getResources();
                    String iconName = String.format("tzssxiao%02d", i);
                    int iconId = resources.getIdentifier(iconName, "mipmap", App.getInstance().getPackageName());
                    String rawName = String.format("tzssda%02d", i);
                    StickerModel.stickerModel3.add(new StickerModel(iconId, resources.getIdentifier(rawName, "raw", App.getInstance().getPackageName())));
                }
            }
            return StickerModel.stickerModel3;
        }

        /**
         * Fourth set: i runs 1..28, which gives 28 entries from tzzxxiaoNN and tzzxdaNN.
         */
        public final ArrayList<StickerModel> getStickerModel4() {
            if (StickerModel.stickerModel4.isEmpty()) {
                for (int i = 1; i < 29; i++) {
                    Resources resources = App.getInstance().getResources();
                    String iconName = String.format("tzzxxiao%02d", i);
                    int iconId = resources.getIdentifier(iconName, "mipmap", App.getInstance().getPackageName());
                    String rawName = String.format("tzzxda%02d", i);
                    StickerModel.stickerModel4.add(new StickerModel(iconId, resources.getIdentifier(rawName, "raw", App.getInstance().getPackageName())));
                }
            }
            return StickerModel.stickerModel4;
        }

        /**
         * Four category tabs, each pairing an icon with its _1 variant. The list is rebuilt on
         * each call.
         */
        public final ArrayList<StickerModel> getStickerTypeModel() {
            ArrayList<StickerModel> arrayList = new ArrayList<>();
            arrayList.add(new StickerModel(R.mipmap.ic_sticker_type1, R.mipmap.ic_sticker_type1_1));
            arrayList.add(new StickerModel(R.mipmap.ic_sticker_type2, R.mipmap.ic_sticker_type2_1));
            arrayList.add(new StickerModel(R.mipmap.ic_sticker_type3, R.mipmap.ic_sticker_type3_1));
            arrayList.add(new StickerModel(R.mipmap.ic_sticker_type4, R.mipmap.ic_sticker_type4_1));
            return arrayList;
        }
    }
}
