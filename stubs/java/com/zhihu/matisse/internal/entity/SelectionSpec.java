package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.Set;

/**
 * Part of the Matisse stand-in: the settings of the current pick, written by SelectionCreator and
 * read by MatisseActivity. Matisse.choose starts a fresh one.
 */
public final class SelectionSpec {

    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofImage();
    public boolean countable;
    public int maxSelectable = 1;
    public float thumbnailScale = 0.5f;
    public int themeId;
    public ImageEngine imageEngine = new GlideEngine();

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return instance;
    }

    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }
}
