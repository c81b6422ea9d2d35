/*
 * Tells DiffUtil how two snapshots of a list differ, in one of two modes set by kind. Kind 0
 * matches file entries by path and compares their contents by contentKey. Any other kind matches
 * strings by equality and database entities by id, treats mixed types as different items, and
 * compares contents with equals.
 */
package files.browser;

import java.util.List;

import androidx.recyclerview.widget.DiffUtil;

import app.db.entity.FileEntity;
import app.files.model.FileEntry;

import kotlin.jvm.internal.Intrinsics;

public final class FileDiffCallback extends DiffUtil.Callback
{
	public final List oldItems;
	public final List newItems;
	/**
	 * Selects the comparison mode: 0 for FileEntry lists, any other value for lists of String and
	 * FileEntity.
	 */
	public final int kind;

	public FileDiffCallback(List oldItems, List newItems, int kind)
	{
		super();
		this.kind = kind;

		if (kind == 1)
		{
			Intrinsics.checkNotNullParameter(oldItems, "oldItems");
			Intrinsics.checkNotNullParameter(newItems, "newItems");
			this.oldItems = oldItems;
			this.newItems = newItems;
		}
		else
		{
			Intrinsics.checkNotNullParameter(oldItems, "oldItems");
			Intrinsics.checkNotNullParameter(newItems, "newItems");
			this.oldItems = oldItems;
			this.newItems = newItems;
		}
	}

	@Override
	public final int getOldListSize()
	{
		return this.oldItems.size();
	}

	@Override
	public final int getNewListSize()
	{
		return this.newItems.size();
	}

	@Override
	public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
	{
		List oldList = this.oldItems;
		List newList = this.newItems;

		switch (this.kind)
		{
			case 1:
			default:
				Object oldItem = oldList.get(oldItemPosition);
				Object newItem = newList.get(newItemPosition);

				if (oldItem instanceof String && newItem instanceof String)
				{
					return Intrinsics.areEqual(oldItem, newItem);
				}

				if (oldItem instanceof FileEntity && newItem instanceof FileEntity)
				{
					FileEntity oldEntity = (FileEntity) oldItem;
					FileEntity newEntity = (FileEntity) newItem;
					return Intrinsics.areEqual(oldEntity.id, newEntity.id);
				}

				// A String paired with an entity, or any other type, is never the same item, so
				// DiffUtil treats the pair as a removal plus an insertion.
				return false;

			case 0:
				FileEntry oldEntry = (FileEntry) oldList.get(oldItemPosition);
				FileEntry newEntry = (FileEntry) newList.get(newItemPosition);
				return Intrinsics.areEqual(oldEntry.path, newEntry.path);
		}
	}

	@Override
	public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
	{
		List oldList = this.oldItems;
		List newList = this.newItems;

		switch (this.kind)
		{
			case 1:
			default:
				return Intrinsics.areEqual(oldList.get(oldItemPosition), newList.get(newItemPosition));

			case 0:
				FileEntry oldEntry = (FileEntry) oldList.get(oldItemPosition);
				FileEntry newEntry = (FileEntry) newList.get(newItemPosition);
				// Equal contentKey values let DiffUtil leave the row as it is; a changed key makes
				// it rebind that row.
				return oldEntry.contentKey == newEntry.contentKey;
		}
	}
}
