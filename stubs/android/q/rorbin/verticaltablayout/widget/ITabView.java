/*
 * A small stand-in written for this project for the VerticalTabLayout library
 * (q.rorbin.verticaltablayout), which is not served by any reachable registry.
 * Only the members the app calls are here.
 */
package q.rorbin.verticaltablayout.widget;

/**
 * 标签的描述：标题（文字、选中/未选中颜色、字号），角标和图标（本替代库不显示）
 */
public interface ITabView {

    /**
     * 角标，本替代库不显示
     */
    class TabBadge {
    }

    /**
     * 图标，本替代库不显示
     */
    class TabIcon {
    }

    /**
     * 标题
     */
    class TabTitle {
        private final String content;
        private final int colorSelected;
        private final int colorNormal;
        private final int textSize;

        private TabTitle(Builder builder) {
            this.content = builder.content;
            this.colorSelected = builder.colorSelected;
            this.colorNormal = builder.colorNormal;
            this.textSize = builder.textSize;
        }

        public String getContent() {
            return content;
        }

        public int getColorSelected() {
            return colorSelected;
        }

        public int getColorNormal() {
            return colorNormal;
        }

        /**
         * 字号（sp）
         */
        public int getTextSize() {
            return textSize;
        }

        public static class Builder {
            private String content = "";
            private int colorSelected = 0xFFF44336;
            private int colorNormal = 0xFF757575;
            private int textSize = 16;

            public Builder setContent(String content) {
                this.content = content == null ? "" : content;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            /**
             * @param sp 字号（sp）
             */
            public Builder setTextSize(int sp) {
                this.textSize = sp;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
