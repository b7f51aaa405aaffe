/*
 * Layout settings for a dialog: position, size and background come from the constructor, and
 * separate title, subtitle, content text, image and button settings are each created empty, so
 * none starts out null.
 */
package cn.uc.gamesdk.core.view.widget.dialog;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.view.widget.config.TextConfig;

public class DialogLayoutConfig extends BaseConfig{
    //    文本的配置
    public TextConfig titleConfig;    //标题
    public TextConfig subtitleConfig;    //次级标题
    public TextConfig contentConfig;    //内容
    //    图片配置
    public ImageViewConfig imageConfig;
    //    按钮配置
    public ButtonConfig buttonConfig;
    /**
     * The arguments go straight into the inherited BaseConfig fields, with bg stored as the
     * background color string.
     */
    public DialogLayoutConfig(int x, int y, int width, int height, String bg ,String bgNormalPath) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.bgColor = bg ;
        this.bgNormalPath = bgNormalPath;
        imageConfig = new ImageViewConfig();
        titleConfig = new TextConfig();
        subtitleConfig = new TextConfig();
        contentConfig = new TextConfig();
        buttonConfig = new ButtonConfig();
    }
    @Override
    public void resolutionAdapt() {
        // Each child config adapts itself before super.resolutionAdapt handles the inherited
        // fields.
        imageConfig.resolutionAdapt();
        titleConfig.resolutionAdapt();
        subtitleConfig.resolutionAdapt();
        contentConfig.resolutionAdapt();
        buttonConfig.resolutionAdapt();
        super.resolutionAdapt();
    }
}
