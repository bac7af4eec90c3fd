/*
 * Loads and saves notes together with their document attachments through the provider factory.
 * Reading fetches a note by local id, then fills a fresh NoteInfo with the documents stored as
 * note attachments for that note id. Saving writes the note row first, then walks its attachments:
 * deleted ones are removed, and new or modified ones get the note id as assocId before being
 * saved. The picture and audio helpers first store a note with null content, then upload the
 * document synchronously and save its record. A count query covers notes bound to no noteable.
 */
package com.welsara.modules.note.service;

import com.welsara.common.oss.OssUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.service.DocumentProviderHelper;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.data.entity.Note;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class NoteProviderHelper {


    /**
     * Any NoteInfo already on the note is replaced, so attachments added but not yet saved are
     * dropped; the returned object is the one now held by the note.
     */
    public static Note.NoteInfo loadNoteInfo(Note note){
        note.setNoteInfo(new Note.NoteInfo());

        List<Document> documentList = DocumentProviderHelper.getDocuments(Document.DocumentAssoc.NoteAttachment, note.getId());
        for (Document document : documentList){
            note.getNoteInfo().addAttachment(document);
        }

        return note.getNoteInfo();
    }

    public static Note loadNoteByTableId(int tableId){

        Note note = ProviderFactory.getProvider(NoteColumns.INSTANCE).getByLocalId(tableId);

        if(note == null){
            return null;
        }

        loadNoteInfo(note);

        return note;
    }

    public static int saveNote(Note note){
        // 如果是更新信息则不需要修改noteable的内容
        if (note.getId() == 0 && (note.getNoteableId() == 0 || note.getNoteableType() == 0)) {
            // Only a new note (id 0) is touched: if just one half of the binding is set, e.g.
            // noteableId 5 with type 0, both become 0 and the note is unbound.
            note.setNoteableId(0);
            note.setNoteableType(0);
        }

        // The attachment loop below reads note.getId() after this write, so the note must be
        // stored before its documents.
        ProviderFactory.getProvider(NoteColumns.INSTANCE).insertOrUpdate(note);

        // Requires NoteInfo to be set beforehand, for example by loadNoteInfo; with a null
        // NoteInfo this line throws.
        for (String type : note.getNoteInfo().getAttachments().keySet()) {
            List<Document> documents = note.getNoteInfo().getAttachments(type);
            for (Document document : documents){
                if(document.getDeleteFlag() == 1){
                    // delete local
                    ProviderFactory.getProvider(DocumentColumns.INSTANCE).delete(document);
                    continue;
                }
                // A document with an id and no modified flag is already stored and unchanged, so
                // only new (id 0) or modified documents are written.
                if(document.getId() != 0 && document.getModifiedFlag() != 1){
                    continue;
                }

                document.setAssocId(note.getId());
                DocumentProviderHelper.saveDocument(document);
            }
        }

        // Returns 1 whatever the provider calls did.
        return 1;
    }

    /**
     * 功能：备注纯文本记录
     */
    public static Note savePureTextNote(String content, int noteableType, int noteableId) {
        Note note = new Note();
        note.setContent(content);
        note.setNoteableType(noteableType);
        note.setNoteableId(noteableId);
        ProviderFactory.getProvider(NoteColumns.INSTANCE).insertOrUpdate(note);
        return note;
    }

    /**
     * 功能：备注图片信息
     */
    public static Note savePurePicture(Document document, int noteableType, int noteableId) {
        // The note row is stored first so that its id can be copied into the document's assocId.
        Note note = savePureTextNote(null, noteableType, noteableId);
        Note.NoteInfo noteInfo = new Note.NoteInfo();
        noteInfo.setHasPicture(true);
        // The caller supplies a prepared document; it is uploaded before its record is saved with
        // saveOssDoc.
        OssUtil.putSync(document);
        document.setAssocId(note.getId());
        noteInfo.addAttachment(document);
        note.setNoteInfo(noteInfo);
        DocumentProviderHelper.saveOssDoc(document);
        return note;
    }

    /**
     * 功能：备注录音信息
     */
    public static Note savePureAudio(File audio, int second, int noteableType, int noteableId) {
        Note note = savePureTextNote(null, noteableType, noteableId);
        Note.NoteInfo noteInfo = new Note.NoteInfo();
        noteInfo.setHasAudio(true);
        // The local file path and the generic audio MIME type go into a NoteAttachment document;
        // tempFile and the length in seconds are set before the upload.
        Document document = createNoteDocument("audio/*", audio.getAbsolutePath());
        document.setAssocId(note.getId());
        document.setTempFile(audio);
        document.setLength(second);
        OssUtil.putSync(document);
        noteInfo.addAttachment(document);
        note.setNoteInfo(noteInfo);
        DocumentProviderHelper.saveOssDoc(document);
        document.setPath(document.getFile().getAbsolutePath());
        return note;
    }

    private static Document createNoteDocument(String type, String path) {
        Document document = new Document();
        document.setDocumentAssoc(Document.DocumentAssoc.NoteAttachment);
        document.setPath(path);
        document.setMimeType(type);
        return document;
    }

    /**
     * 功能：查询未分区记录总数
     */
    public static int getUnsortNoteCount() {
        // Counts notes whose noteable_type, noteable_id and delete_flag are all 0, the unbound
        // state that saveNote gives half-bound new notes.
        String where = String.format(Locale.getDefault(), "%s = 0 and %s = 0 and %s = 0",
                "noteable_type", "noteable_id", "delete_flag");
        return ProviderFactory.getProvider(NoteColumns.INSTANCE).getCount(where);
    }
}
