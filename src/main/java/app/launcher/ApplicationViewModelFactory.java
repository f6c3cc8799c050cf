/*
 * Creates ViewModel instances for a ViewModelProvider. Any AndroidViewModel subclass is built
 * through its public one-argument Application constructor with the held Application. Every other
 * class goes to the no-argument path of NewInstanceFactory.
 */
package app.launcher;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.InvocationTargetException;

public class ApplicationViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public static ApplicationViewModelFactory instance;
    public Application application;

    public ApplicationViewModelFactory(Application application) {
        this.application = application;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Subclasses of AndroidViewModel need the Application when they are built, so they take
        // the reflective path; for example, a model declaring MyModel(Application) receives
        // this.application.
        if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
            try {
                // getConstructor finds only a public constructor taking exactly one Application;
                // if there is none, NoSuchMethodException is thrown.
                return (T) modelClass.getConstructor(Application.class).newInstance(this.application);
            } catch (NoSuchMethodException e) {
                // Each reflective failure is rethrown unchecked with the class named and the
                // original as cause; InvocationTargetException wraps an exception thrown inside
                // the constructor itself.
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InstantiationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        } else {
            // Plain ViewModels fall back to the superclass, which needs a no-argument constructor.
            return super.create(modelClass);
        }
    }
}
