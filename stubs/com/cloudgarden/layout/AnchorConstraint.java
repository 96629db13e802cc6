package com.cloudgarden.layout;

/**
 * Stand-in for the layout library's AnchorConstraint, which no registry serves. ClientGUI passes
 * it to a panel with a null layout, which ignores it, so the constructor is all it has.
 */
public class AnchorConstraint {

	public AnchorConstraint(int first, int second, int third, int fourth, int fifth,
			int sixth, int seventh, int eighth) {
	}
}
