/*
 * Kind of link an ExpandableEmojiTextView reports: SELF is a "[text](id)" link written into the
 * content by the caller.
 */
package com.veltatix.libbase.widget.expandableview;

public enum LinkType {
    SELF
}
