package stickermodel;

import java.io.Serializable;

/**
 * A sticker pack of the sticker picker. type 0 is a pack bundled in assets (path "stickers/NAME",
 * thumb "stickers/menu/NAME.webp"), type 1 a downloaded pack (path a folder under
 * OnlineShop/stickers, thumb its thumb.png).
 */
public class StickerCategory implements Serializable {

    public int type;
    public String path;
    public String thumb;

    public StickerCategory(int type, String path, String thumb) {
        this.type = type;
        this.path = path;
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return path;
    }
}
