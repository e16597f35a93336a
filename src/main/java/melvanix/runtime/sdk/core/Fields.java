/*
 * Keeps an ordered list of fields by passing each List operation straight to a private ArrayList,
 * so order, duplicates, null entries and index errors follow ArrayList rules. Iterators, list
 * iterators and subList views read the same backing list, so changes made through them show in
 * this collection.
 */
package melvanix.runtime.sdk.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IFields;

public class Fields implements IFields {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The single store behind every method; callers get only views and iterators over it, never
	 * the list itself.
	 */
	private ArrayList<IField>_Fields=new ArrayList<IField>();

	@Override
	public boolean add(IField object) {
		return _Fields.add(object);
	}

	@Override
	public void add(int location, IField object) {
		_Fields.add(location, object);
		
	}

	@Override
	public boolean addAll(Collection<? extends IField> arg0) {
		return _Fields.addAll(arg0);
	}

	@Override
	public boolean addAll(int arg0, Collection<? extends IField> arg1) {
		return _Fields.addAll(arg0, arg1);
	}

	@Override
	public void clear() {
		_Fields.clear();
		
	}

	@Override
	public boolean contains(Object object) {
		return _Fields.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> arg0) {
		return _Fields.containsAll(arg0);
	}

	@Override
	public IField get(int location) {
		return _Fields.get(location);
	}

	@Override
	public int indexOf(Object object) {
		return _Fields.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return _Fields.isEmpty();
	}

	@Override
	public Iterator<IField> iterator() {
		return _Fields.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return _Fields.lastIndexOf(object);
	}

	@Override
	public ListIterator<IField> listIterator() {
		return _Fields.listIterator();
	}

	@Override
	public ListIterator<IField> listIterator(int location) {
		return _Fields.listIterator(location);
	}

	@Override
	public IField remove(int location) {
		// Removing by index returns the removed field and shifts later ones down, while
		// remove(Object) drops only the first match.
		return _Fields.remove(location);
	}

	@Override
	public boolean remove(Object object) {
		return _Fields.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> arg0) {
		return _Fields.removeAll(arg0);
	}

	@Override
	public boolean retainAll(Collection<?> arg0) {
		return _Fields.retainAll(arg0);
	}

	@Override
	public IField set(int location, IField object) {
		return _Fields.set(location, object);
	}

	@Override
	public int size() {
		return _Fields.size();
	}

	@Override
	public List<IField> subList(int start, int end) {
		// The view runs from start up to but not including end; subList(1,3) holds the fields at 1
		// and 2.
		return _Fields.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return _Fields.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return _Fields.toArray(array);
	}
	
	

}
