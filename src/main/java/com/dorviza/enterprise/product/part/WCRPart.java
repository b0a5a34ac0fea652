/*
 * Holds descriptive strings for one part record plus an optional Throwable, all through plain
 * getters and setters. The date setter also derives a shortened date. The clone method passes
 * every field through the setters, so that derived value is recomputed for the copy.
 */
package com.dorviza.enterprise.product.part;

public class WCRPart {
	
	/**
	 * These fields have package access, so same-package code can assign date directly without
	 * updating shortDate.
	 */
	String name;
	String folder;
	String project;
	String uid;
	String date;
	String shortDate;
	String smartID;
	String url;
	String approvalCycleInfo;
	String approvalInfo;
	String approvalInfoString;
	String version;
	String viewerLink;
	String versionID;
	String firstName;
	String lastName;

	Throwable exception;
	
	/**
	 * Builds the copy with new and the setters instead of super.clone, so no
	 * CloneNotSupportedException can arise and the class need not implement Cloneable.
	 */
	public WCRPart clone() {
		WCRPart clone = new WCRPart();
		clone.setName(this.name);
		clone.setFolder(this.folder);
		clone.setProject(this.project);
		clone.setUID(this.uid);
		// Going through setDate rebuilds shortDate from date for the copy.
		clone.setDate(this.date);
		clone.setSmartID(this.smartID);
		clone.setURL(this.url);
		clone.setApprovalInfo(this.approvalInfo);
		clone.setApprovalCycleInfo(this.approvalCycleInfo);
		clone.setVersion(this.version);
		clone.setViewerLink(this.viewerLink);
		clone.setFirstName(this.firstName);
		clone.setLastName(this.lastName);
		clone.setVersionID(this.versionID);
		clone.setApprovalInfoString(this.approvalInfoString);
		// The copy refers to the same Throwable object rather than a new one.
		clone.setException(this.exception);
		return clone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getFolder() {
		return folder;
	}
	public void setFolder(String folder) {
		this.folder = folder;
	}
	public String getProject() {
		return project;
	}
	public void setProject(String project) {
		this.project = project;
	}
	
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	public String getUID() {
		return uid;
	}
	
	public void setUID(String uid) {
		this.uid = uid;
	}
	
	public String getSmartID() {
		return smartID;
	}
	public void setSmartID(String smartID) {
		this.smartID = smartID;
	}
	public String getURL() {
		return url;
	}
	public void setURL(String url) {
		this.url = url;
	}
	
	public String getApprovalInfo() {
		return approvalInfo;
	}
	
	public void setApprovalInfo(String approvalInfo) {
		this.approvalInfo = approvalInfo;
	}
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getViewerLink() {
		return viewerLink;
	}
	public void setViewerLink(String viewerLink) {
		this.viewerLink = viewerLink;
	}
	public String getApprovalCycleInfo() {
		return approvalCycleInfo;
	}
	
	/**
	 * Joins the two names with one space; an unset name appears as the text "null", so a first
	 * name of "Ana" with no last name gives "Ana null".
	 */
	public String getOwner() {
		return firstName + " " + lastName;
	}
	public void setApprovalCycleInfo(String approvalCycleInfo) {
		this.approvalCycleInfo = approvalCycleInfo;
	}
	public String getDate() {
		return date;
	}
	
	public String getShortDate() {
		return shortDate;
	}
	
	public void setDate(String date) {
		this.date = date;
		// Drops the last four characters, so a 16-character date keeps its first 12. A non-null
		// date shorter than four characters makes substring throw StringIndexOutOfBoundsException.
		this.shortDate = date == null ? null : date.substring(0, date.length()-4);
	}
	
	public String getApprovalInfoString() {
		return approvalInfoString;
	}
	
	public void setApprovalInfoString(String approvalInfoString) {
		this.approvalInfoString = approvalInfoString;
	}
	
	public String getVersionID() {
		return versionID;
	}
	public void setVersionID(String id) {
		this.versionID = id;
	}
	public Throwable getException() {
		return exception;
	}
	public void setException(Throwable exception) {
		this.exception = exception;
	}

}
