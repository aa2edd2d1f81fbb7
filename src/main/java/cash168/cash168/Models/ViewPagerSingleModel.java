// PHASE1-SKELETON: to be written by its area.
package cash168.cash168.Models;

public enum ViewPagerSingleModel { ; public int getLayoutResId() { return 0; } public int getTitleResId() { return 0; } }
