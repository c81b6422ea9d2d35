package files.browser;

import java.util.List;

import checks.Checks;

import app.db.entity.FileEntity;

import model.FileEntry;

public final class FileDiffCallback extends com.bumptech.glide.d_2
{
	public final List oldItems;
	public final List newItems;
	public final int kind;

	/**
	 * Both kinds require non-null lists; the two branches run identical checks.
	 */
	public FileDiffCallback(List oldItems, List newItems, int kind)
	{
		super();
		this.kind = kind;

		if (kind == 1)
		{
			Checks.checkNotNull(oldItems, "oldItems");
			Checks.checkNotNull(newItems, "newItems");
			this.oldItems = oldItems;
			this.newItems = newItems;
		}
		else
		{
			Checks.checkNotNull(oldItems, "oldItems");
			Checks.checkNotNull(newItems, "newItems");
			this.oldItems = oldItems;
			this.newItems = newItems;
		}
	}

	/**
	 * Kind 0 matches entries by path; other kinds match strings by equality and FileEntity items
	 * by id.
	 */
	@Override
	public final boolean c(int oldItemPosition, int newItemPosition)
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
					return Checks.areEqual(oldItem, newItem);
				}

				if (oldItem instanceof FileEntity && newItem instanceof FileEntity)
				{
					FileEntity oldAsset = (FileEntity) oldItem;
					FileEntity newAsset = (FileEntity) newItem;
					return Checks.areEqual(oldAsset.id, newAsset.id);
				}

				// Any other pairing, including mixed types or equal objects of other classes,
				// never matches.
				return false;

			case 0:
				// Kind 0 assumes every element is a FileEntry; another type throws
				// ClassCastException.
				FileEntry oldEntry = (FileEntry) oldList.get(oldItemPosition);
				FileEntry newEntry = (FileEntry) newList.get(newItemPosition);
				return Checks.areEqual(oldEntry.path, newEntry.path);
		}
	}

	@Override
	public final boolean b(int oldItemPosition, int newItemPosition)
	{
		List oldList = this.oldItems;
		List newList = this.newItems;

		switch (this.kind)
		{
			case 1:
			default:
				return Checks.areEqual(oldList.get(oldItemPosition), newList.get(newItemPosition));

			// Kind 0 compares only contentKey; other kinds compare whole elements by equality.
			case 0:
				FileEntry oldEntry = (FileEntry) oldList.get(oldItemPosition);
				FileEntry newEntry = (FileEntry) newList.get(newItemPosition);
				return oldEntry.contentKey == newEntry.contentKey;
		}
	}
}
