package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's chart description. The stand-in LineChart draws no description;
 * this only holds the setting.
 */
public class Description extends ComponentBase {
}
