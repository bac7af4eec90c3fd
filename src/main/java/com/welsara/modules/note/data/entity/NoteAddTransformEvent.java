/*
 * Carries one piece of text, and its setter returns this so that creating and setting chain in one
 * expression.
 */
package com.welsara.modules.note.data.entity;

public class NoteAddTransformEvent {
    
    protected String transformText;

    public String getTransformText() {
        return transformText;
    }

    public NoteAddTransformEvent setTransformText(String transformText) {
        this.transformText = transformText;
        return this;
    }
}
