package app;

/**
 * A node of a linked list; RemovedMarker wraps the reference to a removed one.
 */
public class LinkedListNode {
}
