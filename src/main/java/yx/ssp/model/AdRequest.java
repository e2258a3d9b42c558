package yx.ssp.model;

import yx.ssp.dispatch.DispatchCallback;

/**
 * One ad request: the slot, how many ads, and who hears the result.
 */
public class AdRequest {
    public String tagId;
    public int adCount;
    public DispatchCallback callback;
}
