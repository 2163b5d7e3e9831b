package com.lorlator.appl.display;

/**
 * How the image of a course is shown, and where the image is.
 */
public class ImageSettings {

    /** Whether the image and the information sections are shown. */
    public static final class Display {
        private final ImageMode imageMode;
        private final boolean infoSections;

        /**
         * The image mode and the information sections are set separately, so the sections can show
         * without the image.
         */
        public Display(ImageMode imageMode, boolean infoSections) {
            this.imageMode = imageMode;
            this.infoSections = infoSections;
        }

        public ImageMode getImageMode() {
            return imageMode;
        }

        public boolean showsInfoSections() {
            return infoSections;
        }
    }

    private final Display display;
    private final String imagePath;

    /**
     * imagePath is kept even when the image is not shown.
     */
    public ImageSettings(Display display, String imagePath) {
        this.display = display;
        this.imagePath = imagePath;
    }

    public Display getDisplay() {
        return display;
    }

    public String getImagePath() {
        return imagePath;
    }
}
