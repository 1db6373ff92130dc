/*
 * Contract for anything that receives a Signature.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Signature;

public interface SignatureHandler {
    void setSignature(Signature sig);
}
