package com.elmerio.callvoicechanger.appdata.constants;

/**
 * Marker for the classes of the voice changer; it holds no members that any of them reads.
 */
public interface IVoiceChangerConstants_cvc {
}
