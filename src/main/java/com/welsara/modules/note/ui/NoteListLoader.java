/*
 * Background loader for the base note list: TaskLoader calls doLoading and uses needForceLoad to
 * decide whether to reload. For a customer association whose customer has id 0, it returns an
 * empty list without querying. Otherwise it queries the association's notes (or the unassociated
 * ones when either id is 0). It also prepares puzzle bitmaps for image-only notes that have
 * several images.
 */
package com.welsara.modules.note.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.loader.TaskLoader;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.ModuleCommonHelper;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.provider.NoteWithRemindQuery;
import com.welsara.modules.note.service.NoteProviderHelper;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapDecoder;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapSize;
import com.cyrofen.baoyi.R;

import java.util.Collections;
import java.util.List;

/***
 * Loads the notes of an association, or the user's unassociated notes.
 */
public class NoteListLoader extends TaskLoader<List<Note>> {

    private int mAssocTableId;
    private int mAssocType;
    /**
     * Returned by needForceLoad and fixed at construction.
     */
    private boolean mNeedForceLoad;

    public NoteListLoader(Context context, boolean needForceLoad) {
        // With both ids 0, doLoading takes the unassociated-notes branch.
        this(context, 0, 0, needForceLoad);
    }

    public NoteListLoader(Context context, int assocTableId, int assocType, boolean needForceLoad) {
        super(context);
        mAssocTableId = assocTableId;
        mAssocType = assocType;
        mNeedForceLoad = needForceLoad;
    }

    @Override
    protected boolean needForceLoad() {
        return mNeedForceLoad;
    }

    @Override
    protected List<Note> doLoading() throws LoaderException {
        if (isCustomerService(mAssocTableId,mAssocType)) {
            // Collections.emptyList is immutable, so callers must not add to this result.
            return Collections.emptyList();
        }else{
            List<Note> list = null;
            if (mAssocTableId != 0 && mAssocType != 0) {
                // The association table id is converted to a local id before the note query.
                int localId = ModuleCommonHelper.getIdByTableId(mAssocTableId, mAssocType);
                list = NoteWithRemindQuery.queryNotes(BaseApplication.getInstance(), mAssocType, localId);
            } else {
                list = NoteWithRemindQuery.queryMyUnassociatedNotes(BaseApplication.getInstance());
            }

            if (list.size() == 0) {
                return list;
            }

            for (Note note : list) {
                Note.NoteInfo noteInfo = NoteProviderHelper.loadNoteInfo(note);
                // Only notes with no text and at least two image attachments are decoded. A failed
                // decode adds the placeholder, so the list length matches the image count.
                if (TextUtils.isEmpty(note.getContent()) && noteInfo.getAttachments("image/*").size() > 1) {
                    for (Document document : noteInfo.getAttachments("image/*")) {
                        Bitmap bitmap = BitmapDecoder.decodeSampledBitmapFromFile(document.getPath(), BitmapSize.ZERO, null);
                        noteInfo.getPuzzleBmpList().add(bitmap == null ? BitmapFactory.decodeResource(getContext().getResources(),
                                R.drawable.ic_picture_load_failed) : bitmap);
                    }
                }
            }
            return list;
        }

    }

    private boolean isCustomerService(int assocTableId, int assocType) {
        if (assocType == Type.CUSTOMER) {
            // The stored table id is passed as the local id. A missing customer returns false, so
            // the normal query runs.
            Customer customer = ProviderFactory.getProvider(CustomerProvider.class).getByLocalId(assocTableId);
            if (customer!=null&&customer.getId()==0) {
                return true;
            }
        }
        return false;
    }
}
