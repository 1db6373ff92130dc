/*
 * Holds a release's _sigPhotog, _sigModelOwner and _sigWitness signatures, any of which may be
 * null. count returns how many are set, from 0 to 3. canWitnessSign is true only once
 * _sigModelOwner exists.
 */
package com.renvara.easyrelease.data.release;

import java.io.Serializable;

public class Signatures implements Serializable {

	private static final long serialVersionUID = 6909952296796905796L;

	private Signature 		_sigPhotog;
	private Signature 		_sigModelOwner;
	private Signature 		_sigWitness;

	
	public Signature sigPhotog() { return _sigPhotog; }
	public void setSigPhotog(Signature sig) { _sigPhotog = sig; }	

	
	public int count() {
		int		c = 0;
		
		if (_sigPhotog != null)
			c++;
		if (sigModelOwner() != null)
			c++;
		if (_sigWitness != null)
			c++;
		return c;
	}

	public void setSigModelOwner(Signature s) { _sigModelOwner = s; }
	public Signature sigModelOwner() { return _sigModelOwner; }

	public void setSigWitness(Signature s) { _sigWitness = s; }
	public Signature sigWitness() { return _sigWitness; }
	
	public boolean canWitnessSign() {
		return _sigModelOwner != null;
	}
	
	//	END OF CLASS
}
