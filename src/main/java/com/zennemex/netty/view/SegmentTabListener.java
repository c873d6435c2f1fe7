package com.zennemex.netty.view;

/**
 * Reports tab selection changes; each callback gets the index of the tab whose state changed.
 */
public interface SegmentTabListener {   
    /** 
    * This is a callback that will report when a tab has been selected. 
    * @param index （the index of selected tab） 
    */  
    public void onSelected(int index);   
    /** 
    * This is a callback that will report when a tab has been deselected. 
    * @param index （the index of deselected tab） 
    */  
    public void onDeselected(int index);  
}
