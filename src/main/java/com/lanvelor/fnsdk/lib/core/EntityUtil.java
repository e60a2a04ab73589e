/*
 * Converts objects to and from org.json values by reflection over their non-static, non-final,
 * non-private fields. toJson picks a field list, turns each value into a JSON value through
 * toJsonVal and toJsonArr, then adds an FNEntity's string and object maps. fromJson goes the other
 * way: it matches each JSON key to a field by name, ignoring case, and lets fillField parse the
 * key's text into the field's type, using toList and the generic-type helpers for lists. Keys with
 * no matching field are kept in the entity's maps. toValue parses text into a boxed number or
 * boolean, falling back to a default.
 */
package com.lanvelor.fnsdk.lib.core;

import com.lanvelor.fnsdk.lib.sdk.FNParam;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class EntityUtil {

    /**
     * When isForContenValues is true, a field whose value converts to null is still passed to put
     * instead of being skipped. Map entries are written after the fields, so a map key equal to a
     * field name replaces that field's value.
     */
    protected static JSONObject toJson(Object obj, boolean isForContenValues) {
        JSONObject json = new JSONObject();
        
        FNEntity fnobj = null;
        if(obj instanceof FNEntity)
        	fnobj = (FNEntity)obj;
        
        // 所有类字段
        Field[] fields = null;
        // FNEntity.FIELDS() is used only when it returns at least one field; otherwise the class's
        // declared fields are used.
        if(fnobj != null && fnobj.FIELDS().length>0)
        	fields = fnobj.FIELDS();
        else
    		fields = obj.getClass().getDeclaredFields();
        
        // Falls back to public fields, which include inherited ones, when the class declares none.
        if(fields == null || fields.length == 0)
        	fields = obj.getClass().getFields();
    	
        // 类字段放到json
    	if(fields != null) {
    		for(Field f : fields) {
        		int modify = f.getModifiers();
    			if(Modifier.isStatic(modify) || Modifier.isFinal(modify) || Modifier.isPrivate(modify)) continue;
    			
        		String key = f.getName();
        		Object val = toJsonVal(obj, f, isForContenValues);
        		
        		// 设置key值
        		if(val != null || isForContenValues) {
        			// If put fails, the error is printed and that key is left out; the remaining
        			// fields are still written.
        			try {
    					json.put(key, val);
    				} 
        			catch (Exception e) {
    					e.printStackTrace();
    				}
        		}
        	}
    	}
    	
    	// map字段放到json
        if(fnobj != null) {
	    	// map 放到json
	    	Set<Map.Entry<String, String>> set = fnobj.map().entrySet();
	    	if(set != null) {
	    		for(Map.Entry<String, String> en : set) {
	    			try {
						json.put(en.getKey(), en.getValue());
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
	    		}
	    	}
	    	
	    	// mapObj 放到json
	    	Set<Map.Entry<String, Object>> setObj = fnobj.mapObj().entrySet();
	    	if(set != null) {
	    		for(Map.Entry<String, Object> en : setObj) {
	    			try {
	    				Object o = en.getValue();
	    				if(o != null) {
	    					// With no declared field type here, the value's runtime class picks
	    					// the branch; for example, an ArrayList goes to the List branch and
	    					// becomes a JSONArray.
	    					Object val = toJsonVal(o, o.getClass(), isForContenValues);
	    					
	    					json.put(en.getKey(), val);
	    				}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
	    		}
	    	}
        }
    	
		return json;
	}
    
    // 字段值转json值
    private static Object toJsonVal(Object obj, Field field, boolean isForContenValues) {
    	// String(int,boolean,float,long,double,byte,short,char)
    	// FNEntity
    	// List<String(int,boolean,float,long,double,byte,short,char),FNEntity>
    	// Object(String,int,boolean,float,long,double,byte,short,char,FNEntity,List)
    	
		Object val = null;
		// 取字段的值
        try {
			// If reading the field fails, val stays null and the field is treated as having no
			// value.
			val = field.get(obj);
		} 
        catch (Exception e) {
			e.printStackTrace();
		}
        
        // 获取字段的类型
        Class cls = field.getType();
		
        // The declared field type selects the conversion, so a field declared as Object goes to
        // the Object branch and is resolved from its runtime class.
        return toJsonVal(val, cls, isForContenValues);
    }
    
    /**
     * Branches are tried in order: plain values, FNEntity, List, then Object. Any other type
     * returns null, so that key is left out unless isForContenValues is set.
     */
    private static Object toJsonVal(Object val, Class cls, boolean isForContenValues) {
        Object retVal = null;
        
        // null
        if(val == null) {
        	
        } 
        // String,int,boolean,float,long,double,byte,short,char
        else if(cls == String.class || cls == int.class     || cls == Integer.class
                              || cls == boolean.class || cls == Boolean.class
                              || cls == float.class   || cls == Float.class
                              || cls == double.class  || cls == Double.class
                              || cls == long.class    || cls == Long.class
                              || cls == byte.class    || cls == Byte.class
                              || cls == short.class   || cls == Short.class
                              || cls == char.class || cls == JSONArray.class || cls == JSONObject.class) {
        	retVal = val;
        } 
        // is FNEntity
        else if(FNEntity.class.isAssignableFrom(cls)) {
        	// A nested entity becomes a nested JSONObject by recursing into toJson with the same
        	// flag.
        	retVal = toJson(val, isForContenValues);
        }
        // is List<>
        else if(List.class.isAssignableFrom(cls)) {
        	List list = (List)val;
        	JSONArray jArr = (JSONArray) toJsonArr(list);
        	retVal = jArr;
        }
        // is Object
        else if(cls == Object.class) {
        	// Re-dispatches on the runtime class; a bare Object instance matches no branch and
        	// yields null, which also stops the recursion.
        	Class cons = val.getClass();
        	if(cons != Object.class)
        		retVal = toJsonVal(val, cons, isForContenValues);
        }
        
		return retVal;
	}
	
    /**
     * Null elements are skipped, so [a, null, b] becomes ["a","b"] and the indexes shift. Elements
     * of types not listed below leave v null.
     */
    private static Object toJsonArr(List list) {
		if(list == null) return null;
		
		JSONArray jArr = new JSONArray();
		
		if(list.size() > 0) {
    		for(Object o : list) {
    			if(o == null) continue;
    			
    			Class cls = o.getClass();
    			Object v = null;
    			
    			// String(int,boolean,float,long,double,byte,short,char)
    			// FNEntity
    			// List<String(int,boolean,float,long,double,byte,short,char),FNEntity>
    			// Object(String,int,boolean,float,long,double,byte,short,char,FNEntity,List)
    			
    			// String,int,boolean,float,long,double,byte,short,char
    	        if(cls == String.class || cls == int.class     || cls == Integer.class
    	                              || cls == boolean.class || cls == Boolean.class
    	                              || cls == float.class   || cls == Float.class
    	                              || cls == double.class  || cls == Double.class
    	                              || cls == long.class    || cls == Long.class
    	                              || cls == byte.class    || cls == Byte.class
    	                              || cls == short.class   || cls == Short.class
    	                              || cls == char.class) {
    	        	v = o;
    	        } 
    	        // is FNEntity
    	        else if(FNEntity.class.isAssignableFrom(cls)) {
    	        	// List elements that are entities are converted by the entity's own
    	        	// toJsonObject rather than by toJson.
    	        	v = ((FNEntity)o).toJsonObject();
    	        }
    	        // is List<>
    	        else if(List.class.isAssignableFrom(cls)) {
    	        	// Nested lists become nested JSONArrays through recursion.
    	        	v = toJsonArr((List)o);
    	        }
    			
    			jArr.put(v);
    		}
    	}
		
		return jArr;
	}

    protected static void fromJson(Object obj, JSONObject json) {
    	if(obj == null || json == null) return;
    	
        FNEntity fnobj = null;
        if(obj instanceof FNEntity)
        	fnobj = (FNEntity)obj;
    	
        // set class field value
        Iterator<String> iter = json.keys();
        while(iter.hasNext()) {
        	try {
        	
	            String key = iter.next();
	            // Every value is read as text, so nested objects and arrays arrive as JSON strings
	            // that fillField or toList parse again.
	            String val = json.getString(key);
	            boolean isAddField = false;
	            
	            // fields
	            Field[] fields = null;
	            // The field list is looked up again for each key, and an empty list falls back to
	            // public fields.
	            if(fnobj != null)
	        		fields = fnobj.FIELDS();
	            else
	        		fields = obj.getClass().getDeclaredFields();
	            
	            if(fields != null) {
	            	if(fields.length == 0)
	            		fields = obj.getClass().getFields();
 	
 	                for(Field f : fields) {
 	                	int modify = f.getModifiers();
	        			if(Modifier.isStatic(modify) || Modifier.isFinal(modify) || Modifier.isPrivate(modify)) continue;
	        			
 	            		// Only the first field whose name matches wins; for example, the key
 	            		// "UserName" fills a field named userName.
 	            		if(f.getName().equalsIgnoreCase(key)) {
 	            			isAddField = true;
	                        fillField(obj, f, val);
	                        break;
 	            		}
 	                }
	            }
	            
	            // is not found field
	            if(isAddField==false && fnobj != null) {
	            	// Unmatched keys are kept only on an FNEntity; for other objects they are
	            	// dropped.
	            	Object objVal = null;
	            	
	            	// Only text that starts with '[', ends with ']' and is longer than two
	            	// characters is parsed as an array, so "[]" is stored as a plain string.
	            	if(val!=null && val.length()>2 && val.charAt(0)=='[' && val.charAt(val.length()-1)==']') {
	            		try {

	            			JSONArray jArr = new JSONArray(val);
	            			List list = new ArrayList();
	            			// objVal is set before the loop, so if an element fails partway
	            			// through, the partial list is stored; if the text itself is not valid
	            			// JSON, objVal stays null and the raw string is stored instead.
	            			objVal = list;
	            			
	    		            for(int i=0;i<jArr.length();i++) {
	    		                Object o = jArr.get(i);
	    		                Class cls = o.getClass();
	    		                
	    		                if(cls==JSONObject.class) {
	    		                	// JSON objects inside the array become FNParam instances;
	    		                	// other elements such as numbers or strings are added as
	    		                	// org.json returns them.
	    		                	FNParam np = new FNParam();
	    		                	np.fromJson((JSONObject)o);
	    		                	list.add(np);
	    		                }
	    		                else
	    		                	list.add(o);
	    		            }
						}
	            		catch(Exception e) {
	            		}
	            	}
	            	
	            	if(objVal == null)
	            		fnobj.put(key, val);
	            	else
	            		fnobj.putObj(key, objVal);
	            }
        	}
        	catch(Exception e) {
        		e.printStackTrace();
        	}
        }	
	}
    
    /**
     * Numeric and boolean text that fails to parse becomes 0 or false through toValue's defaults.
     */
    private static void fillField(Object obj, Field f, String val) {
    	if(val==null || f==null) return;
    	
    	Object fillVal = val;
    	Class objCls = f.getType();

    	// Object
    	// String,int,boolean,float,long,double
    	// FNEntity
    	// List<String(int,boolean,float,long,double),FNEntity>
		if(objCls == Object.class) {
			// A field declared as Object takes its type from the first type argument of the
			// object's generic superclass; for example, in a class extending Base<Integer>, "5"
			// becomes 5. Without a parameterized superclass, the cast fails and the raw string is
			// set.
			try {
				ParameterizedType ptype = (ParameterizedType)obj.getClass().getGenericSuperclass();
				Class retCls = (Class) ptype.getActualTypeArguments()[0];
			    if(retCls != null)
			    	objCls = retCls;
			}
			catch(Throwable e) {
			}
		}

		// int
		if(objCls == int.class || objCls == Integer.class) fillVal = toValue(val, 0);
		// boolean
		else if(objCls == boolean.class || objCls == Boolean.class) fillVal = toValue(val, false);
		// float
		else if(objCls == float.class || objCls == Float.class) fillVal = toValue(val, 0f);
		// double
		else if(objCls == double.class || objCls == Double.class) fillVal = toValue(val, 0d);
		// long
		else if(objCls == long.class || objCls == Long.class) fillVal = toValue(val, 0l);
		// String
		else if(objCls == String.class) fillVal = val;
		// FNEntity
		else if(FNEntity.class.isAssignableFrom(objCls)) {
			try {
				// Needs an accessible no-argument constructor. If construction or JSON parsing
				// fails, the field is set to null.
				fillVal = objCls.newInstance();
				((FNEntity) fillVal).fromJson(new JSONObject(val));
			} 
			catch (Exception e) {
				fillVal = null;
				e.printStackTrace();
			}
		}
		// List<String(int,boolean,float,long,double),FNEntity>
		else if(List.class.isAssignableFrom(objCls)) {
			// The item class decides how each element is converted; the full type-argument text is
			// passed along for nested lists.
			Class itemCls = getListItemClass(f);
			String listTypeStr = getListItemTypeClassStr(f);
			fillVal = toList(itemCls, val, listTypeStr);
		}
		
    	// Failures in set, such as a value of the wrong type, are ignored and the field keeps its
    	// old value.
    	try {
			f.set(obj, fillVal);
		}
    	catch (Exception e) {
		}
    }
    
    private static String getListItemTypeClassStr(Field f) {
    	// Returns the first type argument's text, for example "class java.lang.String" or
    	// "java.util.List<java.lang.String>". A raw List fails the cast, and null is returned.
    	String typeStr = null;
    	try {   
			ParameterizedType pType = (ParameterizedType)f.getGenericType();
		    Type type = pType.getActualTypeArguments()[0];
		    typeStr = type.toString();
    	} 
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return typeStr;
	}
    
    // 获取List item class
	private static Class getListItemClass(Field f) {
    	// A generic argument loads only the part before '<'; for example,
    	// "java.util.List<java.lang.Integer>" gives java.util.List. A plain one strips "class "
    	// and loads that name. Returns null on any failure.
    	Class itemCls = null;
    	
    	try {   
			ParameterizedType pType = (ParameterizedType)f.getGenericType();
		    String clsStr  = pType.getActualTypeArguments()[0].toString();
		    
		    if(clsStr.contains("<") && clsStr.contains(">")) {
		    	String emptStr = "class ";
			    String subStr1 = clsStr.replace(emptStr, "");
			    
			    int idx1 = subStr1.indexOf("<");
			    String clsName = subStr1.substring(0, idx1);
			    String typeStr = subStr1.substring(idx1+1, subStr1.length()-1);
			    
			    itemCls = Class.forName(clsName);
		    }
		    else {
		    	itemCls = Class.forName(clsStr.replace("class ", ""));
		    }
		} 
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return itemCls;
	}
    
    // 获取List item class
	private static Class getListItemClass(Class cls) {
    	Class itemCls = null;
    	
    	try {
    		// Reads the first type argument of the class's generic superclass. A non-parameterized
    		// superclass fails the cast, and null is returned.
    		Type type = cls.getGenericSuperclass();
			ParameterizedType pType = (ParameterizedType)type;
		    itemCls = (Class)pType.getActualTypeArguments()[0];
		} 
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return itemCls;
	}
	
	// 获取List item type
    private static String getTypeType(String clsStr) {
    	// Returns the text between the first '<' and the last character; for example,
    	// "java.util.List<java.lang.Integer>" gives "java.lang.Integer". Text without '<' makes
    	// substring throw, and null is returned.
    	String typeStr = null;
    	
    	try {   
		    if(clsStr != null) {
			    String emptStr = "class ";
			    String subStr1 = clsStr.replace(emptStr, "");
			    
			    int idx1 = subStr1.indexOf("<");
			    String clsName = subStr1.substring(0, idx1);
			    typeStr = subStr1.substring(idx1+1, subStr1.length()-1);	
		    }
		} 
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return typeStr;
	}
    
    // 加载类型的外层类, 始终返回null
    private static Class getTypeClass(String clsStr) {
    	// A class name that cannot be loaded only prints the exception.
    	try {   
		    if(clsStr != null) {
			    String emptStr = "class ";
			    String subStr1 = clsStr.replace(emptStr, "");
			    
			    String[] arr = subStr1.split("<");
			    
			    String clsType = arr[0];
			    Class.forName(clsType);
		    }
		} 
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return null;
	}
    
    // string,int,boolean,float,long,double;(FNEntity)
    private static List toList(Class itemCls, String val, String listTypeStr) {
		// Text that is not a JSON array, or any exception thrown outside the inner try, makes the
		// whole method return null.
		try {
			List list = new ArrayList();
			JSONArray jArr = new JSONArray(val);
			
			for(int i=0; i<jArr.length(); i++) {
				// With no item class, every element is skipped and an empty list is returned.
				if(itemCls == null) continue;
				
				Object v = null;
				
				// String
				if(itemCls == String.class) v = jArr.getString(i);
				// int
				else if(itemCls == int.class || itemCls == Integer.class) v = toValue(jArr.getString(i), 0);
				// boolean
				else if(itemCls == boolean.class || itemCls == Boolean.class) v = toValue(jArr.getString(i), false);
				// float
				else if(itemCls == float.class || itemCls == Float.class) v = toValue(jArr.getString(i), 0f);
				// double
				else if(itemCls == double.class || itemCls == Double.class) v = toValue(jArr.getString(i), 0d);
				// long
				else if(itemCls == long.class || itemCls == Long.class) v = toValue(jArr.getString(i), 0l);
				// FNEntity
				else if(FNEntity.class.isAssignableFrom(itemCls)) {
					
					// Each element must be a JSON object and the class must be constructible;
					// otherwise the exception ends the whole list and null is returned.
					v = itemCls.newInstance();
					((FNEntity) v).fromJson(jArr.getJSONObject(i));
				}
				// List
				else if(List.class.isAssignableFrom(itemCls)) {
					
					Class typeCls = getTypeClass(listTypeStr);
					
					if(typeCls != null && List.class.isAssignableFrom(typeCls)) {
						String typeType = getTypeType(listTypeStr);
						
						List rfList = new ArrayList();
						JSONArray cArr = jArr.getJSONArray(i);
						
						List rList = toList(typeCls, val, typeType);
					}
				}
				else {
					// Any other class is built and filled field by field through fromJson. On
					// failure the error is printed and a null element is added.
					try {
						v = itemCls.newInstance();
						fromJson(v, jArr.getJSONObject(i));
					} 
					catch (Throwable e) {
						e.printStackTrace();
					}
				}
				
				// Every element is added, even null, so list positions match the array, unlike
				// toJsonArr, which skips nulls.
				list.add(v);
			}
			
			return list;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * The runtime class of defVal picks the parser. Booleans are true only for "true" or "1",
	 * ignoring case. Examples: ("12", 0) gives 12; ("abc", 0) gives 0; ("yes", false) gives false.
	 * Unlisted classes return defVal unchanged.
	 */
	protected static <T> T toValue(String str, T defVal) {
    	try {
			Class objCls = defVal.getClass();
			
			if(objCls == int.class || objCls == Integer.class) defVal = (T) Integer.valueOf(str);
			else if(objCls == boolean.class || objCls == Boolean.class) defVal = (T) Boolean.valueOf("true".equalsIgnoreCase(str) || "1".equalsIgnoreCase(str));
			else if(objCls == float.class || objCls == Float.class) defVal = (T) Float.valueOf(str);
			else if(objCls == long.class || objCls == Long.class) defVal = (T) Long.valueOf(str);
			else if(objCls == double.class || objCls == Double.class) defVal = (T) Double.valueOf(str);
			else if(objCls == short.class || objCls == Short.class) defVal = (T) Short.valueOf(str);
			else if(objCls == byte.class || objCls == Byte.class) defVal = (T) Byte.valueOf(str);
			
		} catch (Exception e) {
		}
    	
		return defVal;
	}

}
