/*
 * Holds the sections of a customer board keyed by name in a LinkedHashMap, so getBlocks returns
 * them in the order they were first added. Adding a block whose name is already present replaces
 * it but keeps the original position.
 */
package com.welsara.modules.customer.ui.content.board;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomerBoard {
    private Map<String, CustomerBlock> mBlocks = new LinkedHashMap<String, CustomerBlock>();

    CustomerBoard() {
    }

    CustomerBlock addBlock(CustomerBlock board) {
        mBlocks.put(board.getName(), board);
        return board;
    }

    public CustomerBlock getBlock(String name){
        return mBlocks.get(name);
    }

    public Collection<CustomerBlock> getBlocks() {
        return mBlocks.values();
    }
}
