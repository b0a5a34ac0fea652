// Stand-in for the FastTrack client library's selection source.
package com.dorviza.print.fasttrack.client.task;

public interface SelectionSource {
	Object getSelection();
}
