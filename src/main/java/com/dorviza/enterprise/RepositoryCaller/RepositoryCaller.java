/*
 * Abstract contract for a repository back end that works on Part objects. It reads metadata, child
 * parts, thumbnails and document files; it creates, updates and deletes nodes; it looks up a UID;
 * and it opens projects or viewers. Every operation except findUID declares Throwable, so callers
 * must handle any failure.
 */
package com.dorviza.enterprise.RepositoryCaller;

import com.dorviza.enterprise.product.part.Part;
import com.dorviza.enterprise.product.part.XMPData;

import java.io.File;

import javax.swing.ImageIcon;

public abstract class RepositoryCaller {

	
		
	public abstract XMPData
	getXMPData(Part part) throws Throwable;
	
	public abstract Part[]
	pullChildren(Part part) throws Throwable;
	
	public abstract Part[]
	pull(Part part) throws Throwable;
		
	public abstract void
	updateNode(Part part) throws Throwable;
	
	public abstract void
 	deleteNode(Part part) throws Throwable;

	public abstract Part
	createNode(Part part) throws Throwable;
	
	public abstract String
	findUID(Part part);
	
	public abstract void 
	openViewer (Part part) throws Throwable;
	
	public abstract void 
	openProject(String Project) throws Throwable;

	public abstract ImageIcon 
	getThumbnail (Part part) throws Throwable;

	public abstract void 
	openViewer(Part[] parts) throws Throwable;

	public abstract File[]
	getDocument(Part part) throws Throwable;

}
