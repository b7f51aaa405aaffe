/*
 * Image layout settings, adding nothing to BaseConfig or its dp conversion.
 */
package cn.uc.gamesdk.core.view.widget.config;

public class ImageViewConfig extends BaseConfig {
}
