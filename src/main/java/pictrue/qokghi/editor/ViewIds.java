package pictrue.qokghi.editor;

import com.gmnzpni.haugieo.ahao.R;

/**
 * The view ids the screens look up, as their layouts declare them.
 */
public final class ViewIds {
    public static final int addTextButton = R.id.addTextButton;
    public static final int adjustConfirmButton = R.id.adjustConfirmButton;
    public static final int adjustPanel = R.id.adjustPanel;
    public static final int adjustSeekBar = R.id.adjustSeekBar;
    public static final int adjustTypeGroup = R.id.adjustTypeGroup;
    public static final int adjustValueText = R.id.adjustValueText;
    public static final int brushButton = R.id.brushButton;
    public static final int compareButton = R.id.compareButton;
    public static final int eraserButton = R.id.eraserButton;
    public static final int filterList = R.id.filterList;
    public static final int filterPanel = R.id.filterPanel;
    public static final int frameApplyButton = R.id.frameApplyButton;
    public static final int frameBackground = R.id.frameBackground;
    public static final int frameCancelButton = R.id.frameCancelButton;
    public static final int frameCanvas = R.id.frameCanvas;
    public static final int frameContainer = R.id.frameContainer;
    public static final int frameImage = R.id.frameImage;
    public static final int frameList = R.id.frameList;
    public static final int framePanel = R.id.framePanel;
    public static final int framePicture = R.id.framePicture;
    public static final int graffitiCancelButton = R.id.graffitiCancelButton;
    public static final int graffitiCloseButton = R.id.graffitiCloseButton;
    public static final int graffitiColorList = R.id.graffitiColorList;
    public static final int graffitiPanel = R.id.graffitiPanel;
    public static final int graffitiSizeSeekBar = R.id.graffitiSizeSeekBar;
    public static final int graffitiView = R.id.graffitiView;
    public static final int imageCanvas = R.id.imageCanvas;
    public static final int imageContainer = R.id.imageContainer;
    public static final int magicImage = R.id.magicImage;
    public static final int menuList = R.id.menuList;
    public static final int noFilterCheck = R.id.noFilterCheck;
    public static final int noFilterImage = R.id.noFilterImage;
    public static final int originalImage = R.id.originalImage;
    public static final int redoButton = R.id.redoButton;
    public static final int rootLayout = R.id.rootLayout;
    public static final int stickerView = R.id.stickerView;
    public static final int textAlphaSeekBar = R.id.textAlphaSeekBar;
    public static final int textColorList = R.id.textColorList;
    public static final int textContent = R.id.textContent;
    public static final int textPanel = R.id.textPanel;
    public static final int topBar = R.id.topBar;
    public static final int typefaceList = R.id.typefaceList;
    public static final int undoButton = R.id.undoButton;
    public static final int filterRecycler = R.id.filterRecycler;
    public static final int contrastButton = R.id.qib_contrast;
    public static final int imageFrame = R.id.imageFrame;
    public static final int topbar = R.id.topbar;
    public static final int previewImg = R.id.previewImg;
    public static final int tvSave = R.id.tvSave;
    public static final int tvShare = R.id.tvShare;
    public static final int btnClose = R.id.btnClose;
    public static final int flContainer = R.id.flContainer;
    public static final int ivImage = R.id.ivImage;
    public static final int ivOriginal = R.id.ivOriginal;
    public static final int ivEffect = R.id.ivEffect;
    public static final int rvEffects = R.id.rvEffects;
    public static final int tvLeft = R.id.tvLeft;
    public static final int tvRight = R.id.tvRight;
    public static final int tvCompare = R.id.tvCompare;
    public static final int tvApply = R.id.tvApply;
}
