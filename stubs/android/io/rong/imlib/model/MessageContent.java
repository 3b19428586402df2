/* Stand-in for RongCloud's MessageContent (not served by any registry): the content of a Message. */
package io.rong.imlib.model;

public abstract class MessageContent {
}
