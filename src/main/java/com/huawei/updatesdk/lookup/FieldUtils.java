/*
 * Reflection helpers that find a field's generic element type and gather a class's fields across
 * its superclass chain. getElementClass chooses which type argument matters and getTypeArgument
 * resolves it to a Class. When the argument is not a plain class, getTypeArgument loads a name cut
 * from the type's string form. getAllFields walks up through the superclasses and drops fields
 * whose names contain a marker string.
 */
package com.huawei.updatesdk.lookup;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.log.UpdateLog;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FieldUtils
{
  private static final String logTag = "";

  /**
   * Returns null for fields that are neither a Map nor a List, and whenever getTypeArgument cannot
   * resolve the argument.
   */
  public static Class getElementClass(Field paramField)
  {
    int i;
    // a Map's value type is type argument 1, a List's element type is argument 0
    if (Map.class.isAssignableFrom(paramField.getType()))
    {
      i = 1;
    }
    else
    {
      if (!List.class.isAssignableFrom(paramField.getType()))
        return null;
      i = 0;
    }
    return getTypeArgument(paramField, i);
  }

  private static Class getTypeArgument(Field paramField, int paramInt)
  {
    Type localType1 = paramField.getGenericType();
    // Raw types and fields with too few type arguments fall through to null.
    if ((localType1 instanceof ParameterizedType))
    {
      Type[] arrayOfType = ((ParameterizedType)localType1).getActualTypeArguments();
      if ((arrayOfType != null) && (arrayOfType.length > paramInt))
      {
        try
        {
          // A plain class argument, such as String in List<String>, is returned directly. Any
          // other argument, such as a nested generic, has its name cut from toString between two
          // marker positions and loaded.
          if ((arrayOfType[paramInt] instanceof Class))
            return (Class)arrayOfType[paramInt];
          String typeName = arrayOfType[paramInt].toString();
          int start = typeName.indexOf(Hb3d0e95d._se_v1("").intern());
          // A missing start marker makes the cut begin at 0; a missing end marker makes it run to
          // the end of the string.
          if (start < 0)
            start = 0;
          int end = typeName.indexOf(Hb3d0e95d._se_v1("").intern());
          return Class.forName(typeName.substring(start, end < 0 ? typeName.length() : end));
        }
        catch (ClassNotFoundException localClassNotFoundException)
        {
          // A name that cannot be loaded is only logged, and the method then returns null.
          UpdateLog.warn(logTag, Hb3d0e95d._se_v1("").intern() + localClassNotFoundException.getMessage());
        }
      }
    }
    return null;
  }

  public static Field[] getAllFields(Class paramClass)
  {
    Field[] arrayOfField2;
    // Recursion stops at a class whose superclass is null, such as Object, so the inherited fields
    // come first in the result.
    if (paramClass.getSuperclass() != null)
      arrayOfField2 = getAllFields(paramClass.getSuperclass());
    else
      arrayOfField2 = null;
    Field[] arrayOfField1 = paramClass.getDeclaredFields();
    if ((arrayOfField2 != null) && (arrayOfField2.length > 0))
    {
      // Superclass fields are placed before the class's own declared fields.
      Field[] localObject = new Field[arrayOfField1.length + arrayOfField2.length];
      System.arraycopy(arrayOfField2, 0, localObject, 0, arrayOfField2.length);
      System.arraycopy(arrayOfField1, 0, localObject, arrayOfField2.length, arrayOfField1.length);
      arrayOfField1 = localObject;
    }
    List localArrayList = new ArrayList();
    int i = arrayOfField1.length;
    for (int j = 0; j < i; j++)
    {
      Field localField = arrayOfField1[j];
      // Fields whose names contain the marker string are dropped.
      if (localField.getName().indexOf(Hb3d0e95d._se_v1("").intern()) < 0)
        localArrayList.add(localField);
    }
    // A new array is built only when some field was filtered out; otherwise the merged array is
    // returned as is.
    if (localArrayList.size() != arrayOfField1.length)
    {
      arrayOfField1 = new Field[localArrayList.size()];
      localArrayList.toArray(arrayOfField1);
    }
    return arrayOfField1;
  }
}
