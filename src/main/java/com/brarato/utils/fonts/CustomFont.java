/*
 * Supplies Iconics with an icon font. Each Icon constant maps a name to a glyph in the bundled
 * TTF. getCharacters builds the name-to-glyph map from the enum on its first call, and getTypeface
 * loads the font file once. Both caches are static, so all CustomFont instances share them.
 * Icon.getTypeface hands every icon the same lazily created CustomFont.
 */
package com.brarato.utils.fonts;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * The app's own icon font for Iconics (registered with Iconics.registerFont), read from the asset
 * fonts/custom_font.ttf. Icons are named "fon_" plus the glyph's name in the font.
 */
public class CustomFont implements ITypeface {

    private static final String TTF_FILE = "fonts/custom_font.ttf";
    private static final String MAPPING_PREFIX = "fon";

    private static Typeface typeface = null;

    private static HashMap<String, Character> mChars;

    @Override
    public IIcon getIcon(String key) {
        // Icon.valueOf throws IllegalArgumentException for a key that is not a constant name:
        // "fon_camera" resolves, but "camera" does not.
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        // Built once from Icon.values(). Its keys are the full constant names, including the fon_
        // prefix.
        if (mChars == null) {
            HashMap<String, Character> chars = new HashMap<>();
            for (Icon icon : Icon.values()) {
                chars.put(icon.name(), icon.character);
            }
            mChars = chars;
        }
        return mChars;
    }

    @Override
    public String getMappingPrefix() {
        return MAPPING_PREFIX;
    }

    @Override
    public String getFontName() {
        return "CustomFont";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public int getIconCount() {
        return getCharacters().size();
    }

    @Override
    public Collection<String> getIcons() {
        // Returns a copy, so callers cannot change the cached map's keys through it.
        return new ArrayList<>(getCharacters().keySet());
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    /**
     * Loaded from the assets once and kept.
     */
    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                // On failure null is returned and the field stays null, so the next call tries the
                // asset again.
                typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }

    public enum Icon implements IIcon {
        fon_camera('\ue600'),
        fon_company('\ue601'),
        fon_gifts('\ue602'),
        fon_uniE68E('\ue68e'),
        fon_uniE68F('\ue68f');

        char character;

        Icon(char character) {
            this.character = character;
        }

        public String getFormattedName() {
            return "{" + name() + "}";
        }

        public char getCharacter() {
            return character;
        }

        public String getName() {
            return name();
        }

        private static ITypeface typeface;

        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new CustomFont();
            }
            return typeface;
        }
    }
}
