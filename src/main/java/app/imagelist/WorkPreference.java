/*
 * Pairs a String key with a nullable Long value. equals and hashCode compare by both fields, and
 * toString prints Preference(key=…, value=…).
 */
package app.imagelist;

import kotlin.jvm.internal.Intrinsics;

public final class WorkPreference
{
	public final String key;
	public final Long value;
	
	public WorkPreference( final String key, final Long value )
	{
		this.key = key;
		this.value = value;
	}
	
	@Override
	public final boolean equals( final Object o )
	{
		if( this == o )
		{
			return true;
		}
		if( !( o instanceof WorkPreference ) )
		{
			return false;
		}
		final WorkPreference preference = (WorkPreference)o;
		final String key = preference.key;
		// Intrinsics.areEqual is null-aware, so two null keys, or two null values below, count as
		// equal.
		if( !Intrinsics.areEqual( this.key, key ) )
		{
			return false;
		}
		if( !Intrinsics.areEqual( this.value, preference.value ) )
		{
			return false;
		}
		return true;
	}
	
	@Override
	public final int hashCode()
	{
		// Key hash times 31 plus the value hash, with a null value counting as 0; equal pairs
		// therefore hash alike.
		final int hashCode = this.key.hashCode();
		final Long value = this.value;
		int hashCode2;
		if( value == null )
		{
			hashCode2 = 0;
		}
		else
		{
			hashCode2 = value.hashCode();
		}
		return hashCode * 31 + hashCode2;
	}
	
	@Override
	public final String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append( "Preference(key=" );
		sb.append( this.key );
		sb.append( ", value=" );
		sb.append( this.value );
		sb.append( ')' );
		return sb.toString();
	}
}
