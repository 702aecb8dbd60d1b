/*
 * Holds a list of entities that form one group. Equality looks only at flag, so two groups with
 * equal flags are equal whatever their lists or sortString hold.
 */
package com.prisario.commen.entity;

import java.util.ArrayList;

/**
 * 组实体类
 */
 public class GroupEntity{
	/**
	 * 排序字段
	 */
	public String sortString;
	
	/**
	 * 分类字段
	 */
	public Object flag;//分类用的;
	
	
	public final ArrayList<ParentEntity> list=new ArrayList<ParentEntity>(); 

	/**
	 * Seeds the list with a single entity; the no-arg constructor leaves it empty.
	 */
	public GroupEntity(ParentEntity parentEntity) {
		list.add(parentEntity);
	}
	
	public GroupEntity() {
		super();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GroupEntity other = (GroupEntity) obj;
		if (flag == null) {
			if (other.flag != null)
				return false;
		} else if (!flag.equals(other.flag))
			return false;
		return true;
	}

	
	
	
	
}
