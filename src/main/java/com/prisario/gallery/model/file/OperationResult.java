/*
 * Outcome of one FileModel batch: the deleted and inserted entities, and whether every operation
 * reported success.
 */
package com.prisario.gallery.model.file;

import com.prisario.commen.entity.ParentEntity;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
	public final List<ParentEntity> deleteList = new ArrayList<ParentEntity>();
	public final List<ParentEntity> insertList = new ArrayList<ParentEntity>();
	public boolean isSuccessed = true;
}
