package com.prisario.photoeditor.entity;

/**
 * A text sticker look of the bundled list (assets textSticker/text_config.json, read by
 * TextStickerHelper.loadTextConfigs); the app bundles none.
 */
public class TextConfig {
}
