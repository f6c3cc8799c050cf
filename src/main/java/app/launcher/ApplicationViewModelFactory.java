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
    public <T extends ViewModel> T create(Class<T> cls) {
        // AndroidViewModel subclasses need a public constructor that takes only an Application.
        // All other classes go to the base factory.
        if (AndroidViewModel.class.isAssignableFrom(cls)) {
            try {
                return (T) cls.getConstructor(new Class[]{Application.class}).newInstance(new Object[]{this.application});
            } catch (NoSuchMethodException e) {
                // Every reflection failure is rethrown unchecked with the class name.
                // InvocationTargetException wraps whatever the constructor itself threw.
                throw new RuntimeException("Cannot create an instance of " + cls, e);
            } catch (IllegalAccessException e2) {
                throw new RuntimeException("Cannot create an instance of " + cls, e2);
            } catch (InstantiationException e3) {
                throw new RuntimeException("Cannot create an instance of " + cls, e3);
            } catch (InvocationTargetException e4) {
                throw new RuntimeException("Cannot create an instance of " + cls, e4);
            }
        } else {
            return super.create(cls);
        }
    }
}
