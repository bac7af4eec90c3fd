/*
 * Contract for edit views that turn their current input into an entity.
 */
package com.welsara.modules.customer.ui.edit;

public interface CustomerDataBuilder<T> {
    T buildEntity();
}
