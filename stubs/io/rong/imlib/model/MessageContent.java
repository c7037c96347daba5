/*
 * Stand-in for RongCloud's message content (io.rong.imlib.model, not served): the base of a
 * message's body.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
