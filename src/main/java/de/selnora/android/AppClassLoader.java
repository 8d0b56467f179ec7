package de.selnora.android;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Helper class to load classes from app specific packages.
 */
public class AppClassLoader<T> {

	private static final String LOG_TAG = "AppClassLoader";

	private Context context = null;
	private Class<T> clazz = null;
	private Class<?>[] parameterTypes = null;

	/**
	 * Helper class to load classes from app specific packages.
	 * 
	 * @param context
	 *            The context to load from.
	 * @param clazz
	 *            The class to load.
	 * @param constructorParameterTypes
	 *            Parameter types for the class contructor.
	 */
	@SuppressWarnings("unchecked")
	public AppClassLoader(Context context, Class<?> clazz,
			Class<?>... constructorParameterTypes) {

		this.context = context;
		// context must be assigned before this call, because loadClass reads it to find the app's
		// class loader and package name.
		this.clazz = (Class<T>) loadClass(clazz);
		this.parameterTypes = constructorParameterTypes;

	}

	/**
	 * Helper class to load classes from app specific packages with a default
	 * constructor.
	 * 
	 * @param context
	 *            The context to load from.
	 * @param clazz
	 *            The class to load.
	 */
	public AppClassLoader(Context context, Class<?> clazz) {
		this(context, clazz, new Class<?>[] {});

	}

	/**
	 * Changes the used constructor for all created instances of this object.
	 * 
	 * @param constructorParameterTypes
	 *            Parameter types for the class contructor.
	 */
	@SuppressWarnings("static-method")
	public AppClassLoader<T> useConstructorWithParameters(
			Class<?>... constructorParameterTypes) {

		// Returns this so calls can be chained; later createInstance calls use these types.
		this.parameterTypes = constructorParameterTypes;

		return this;
	}

	private Class<T> loadClass(Class<?> clazz) {

		// When this class is copied to a specific package,
		// this class and the provided class can't be in the same package
		String corePackageName = getClass().getPackage().getName();

		// Try to load the class from the context
		// remove the core package name
		// and add the context name
		// if the class cant be loaded use the default one
		Class<T> c;
		// Strips this class's package from the requested class name. For example,
		// "de.selnora.android.AppConfig" becomes ".AppConfig", and with app package
		// "com.example.app" the lookup is "com.example.app.AppConfig".
		String className = clazz.getName().replace(corePackageName, "");
		// If the app package has no class of that name, the class passed in is used instead.
		try {
			c = (Class<T>) context.getClassLoader().loadClass(
					context.getPackageName() + className);
		} catch (ClassNotFoundException e) {
			// Use default impl
			c = (Class<T>) clazz;
		}

		return c;

	}

	/**
	 * Creates a new instance of the specified class.
	 * 
	 * @param arguments
	 *            The arguments for the constructor.
	 * @return A new object instance or null if the instantiation of the class
	 *         failed.
	 */
	public T createInstance(Object... arguments) {

		// Check if constructor parameters are the same as defined
		Class<?>[] argumentTypes = parameterTypes;
		// When the argument count differs from the configured parameter types, the exact runtime
		// classes of the arguments are used. A null argument is then not allowed, and a
		// constructor declared with a supertype or primitive parameter will not match.
		if
		(arguments.length != parameterTypes.length) {			
			argumentTypes = new Class<?>[arguments.length];
			for (int i = 0; i < arguments.length; i++)
				argumentTypes[i] = arguments[i].getClass();
		}

		// Create object based on the constructor
		T obj = null;
		// Any failure ends in the catch below, so the caller gets null rather than an exception.
		try {
			// With no arguments, the no-arg constructor is used directly.
			if (arguments.length > 0) {
				// Check if there are different parameter types
				Constructor<?> ctor = clazz.getDeclaredConstructor(argumentTypes);
				if(ctor != null){
					/*return with non default constructor*/
					 return (T) ctor.newInstance(arguments);
				}
			}
			/*return with default constructor*/
			obj = clazz.newInstance();
		} catch (Exception e) {
			// Error creating instance
		}	

		return obj;
		
		
	
	}

	/**
	 * Creates a new instance of the specified class.
	 * 
	 * @return A new object instance or null if the instantiation of the class
	 *         failed.
	 */	
	public T createInstance(){		
		T obj = null;		
		try {
			// This always uses the no-arg constructor and ignores parameter types set through
			// useConstructorWithParameters.
			obj = clazz.newInstance();
		} catch (Exception e) {
			// Error creating instance			
		}		
		return obj;	
	}
}
