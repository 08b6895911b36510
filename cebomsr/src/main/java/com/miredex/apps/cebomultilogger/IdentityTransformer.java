/*
 * A Commons Collections Transformer that returns its input object unchanged.
 */
package com.miredex.apps.cebomultilogger;

import org.apache.commons.collections.Transformer;

class IdentityTransformer implements Transformer {

	@Override
	public Object transform(Object input) {
		return input;
	}

}
