/*
 * Declares no methods, so it serves only as a marker type.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

public interface ProductSelectionListener
{
}
