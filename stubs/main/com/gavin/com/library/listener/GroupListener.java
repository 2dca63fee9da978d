package com.gavin.com.library.listener;

/**
 * Stand-in for StickyDecoration's GroupListener: names the group of a list position; positions
 * with the same name share one header.
 */
public interface GroupListener {
    String getGroupName(int position);
}
