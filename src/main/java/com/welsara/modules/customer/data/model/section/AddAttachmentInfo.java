/*
 * Declares an empty class with no fields and no behaviour of its own.
 */
package com.welsara.modules.customer.data.model.section;

public class AddAttachmentInfo {
}
